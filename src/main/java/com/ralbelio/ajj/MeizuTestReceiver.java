/*
 * Subclasses the Agoo Meizu push receiver unchanged so it can be declared under this package.
 */
package com.ralbelio.ajj;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
