package com.solvilio.cordova.pickphoto.util.event;

/**
 * Marker interface with no members, implemented by event classes such as ImageLoadOkEvent.
 */
public interface RxEvent {

}
