package com.sec.uskytecsec.bms.application.bean;

import java.io.Serializable;

/**
 * One of the personal tags of a user's profile (the profile's tagList); the profile screen only
 * keeps the list.
 */
public class UserTag implements Serializable {
}
