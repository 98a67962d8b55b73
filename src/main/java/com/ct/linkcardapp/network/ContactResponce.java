package com.ct.linkcardapp.network;

/**
 * Gson model for contactList and changeLanguage; nothing reads it.
 */
public class ContactResponce {
}
