// Stand-in for the AT Internet tracker SDK: the scope a custom variable is sent with.
package com.atinternet.tracker;

public class CustomVar {
    public enum CustomVarType { App, Screen }
}
