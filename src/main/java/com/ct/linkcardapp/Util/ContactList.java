package com.ct.linkcardapp.Util;

/**
 * Body of uploadPhoneContact; nothing builds one.
 */
public class ContactList {
}
