/*
 * Carries untyped fields, so receivers cast by agreement: HomepageFragment casts tag to String
 * and, for click_city, takes message as the city code and data as the name.
 */
package com.ralbelio.ajj.data;

/**
 * EventBus 事件：tag 区分事件，message、data 为附带内容
 */
public class MessageEvents {
    private Object tag;
    private Object message;
    private Object data;

    /**
     * The unset message and data stay null.
     */
    public MessageEvents(Object tag) {
        this.tag = tag;
    }

    public MessageEvents(Object tag, Object message) {
        this.tag = tag;
        this.message = message;
    }

    public MessageEvents(Object tag, Object message, Object data) {
        this.tag = tag;
        this.message = message;
        this.data = data;
    }

    public Object getTag() {
        return tag;
    }

    public Object getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
