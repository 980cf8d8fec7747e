package com.sec.uskytecsec.bms.application.fragment;

/**
 * The name under which the notices' unread count takes the news that all chat messages are read
 * (1107); a screen that shows it registers its handler with ActivityNavigator under this name.
 */
public class NotifyTarget {
}
