/** Stand-in for the Baidu location SDK (not served here): what a LocationClient is asked for. */
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** The stand-in has a single way of finding the city. */
    public void setNeedNewVersionRgc(boolean newVersionRgc) {
    }
}
