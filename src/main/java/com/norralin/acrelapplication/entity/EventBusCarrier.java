/*
 * Carries one EventBus message as a string type tag plus an untyped payload. Subscribers compare
 * the tag and cast the payload themselves, as AlarmFragment does with "refreshAlarm".
 */
package com.norralin.acrelapplication.entity;

/**
 * EventBus 消息载体
 */
public class EventBusCarrier {
    private String eventType; //事件类型
    private Object object;    //事件内容

    public EventBusCarrier() {
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
