/*
 * Empty RxEvent implementation whose type alone identifies the event.
 */
package com.solvilio.cordova.pickphoto.util.event;

public class ImageLoadOkEvent implements RxEvent {

}
