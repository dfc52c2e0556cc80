// Stand-in for the Facebook SDK 3 LoginButton: the app only declares a field of this type.
package com.facebook.widget;

public class LoginButton {
}
