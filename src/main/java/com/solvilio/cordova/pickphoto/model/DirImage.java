/*
 * Serializable holder for a list of directory-name strings in a public field.
 */
package com.solvilio.cordova.pickphoto.model;

import java.io.Serializable;
import java.util.List;

public class DirImage implements Serializable {

    public List<String> dirName;

}
