package com.sec.uskytecsec.bms.application.adapter;

/**
 * The users to start a chat with, as LikeUserAdapter2 shows them.
 */
public class LikeUserAdapter extends LikeUserAdapter2 {
}
