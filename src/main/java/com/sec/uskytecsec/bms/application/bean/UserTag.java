package com.sec.uskytecsec.bms.application.bean;

/**
 * A tag a user gave himself, as his profile's tagList names it.
 */
public class UserTag {
}
