package com.ct.linkcardapp.network;

/**
 * Gson model for contactList and changeLanguage; the tree reads nothing from it.
 */
public class ContactResponce {
}
