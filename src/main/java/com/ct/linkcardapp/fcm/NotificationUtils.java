/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.ct.linkcardapp.fcm;

public class NotificationUtils
{
}
