/*
 * Serializable holder for a map from string keys to string lists, in a public field.
 */
package com.solvilio.cordova.pickphoto.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GroupImage implements Serializable {
    public HashMap<String, List<String>> mGroupMap;
}
