package com.ct.linkcardapp.Util;

/**
 * Body of uploadPhoneContact; the tree never builds one.
 */
public class ContactList {
}
