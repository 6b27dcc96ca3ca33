package com.dalvavik.always.model;

/**
 * EventBus event: return from a drawer screen to the home screen.
 */
public class ReturnMessage {
}
