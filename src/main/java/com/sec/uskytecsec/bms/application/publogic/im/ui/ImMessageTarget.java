package com.sec.uskytecsec.bms.application.publogic.im.ui;

/**
 * The name under which the chat screens take the news of a stored message (4: read the list
 * anew); a chat screen registers its handler with ActivityNavigator under this class's name.
 */
public class ImMessageTarget {
}
