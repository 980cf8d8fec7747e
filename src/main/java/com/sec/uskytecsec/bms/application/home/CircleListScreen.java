package com.sec.uskytecsec.bms.application.home;

/**
 * The home screen's list of circles, named as a receiver of ActivityNavigator messages (a circle
 * page tells it when the circle was read). No screen of this name is in the build, so a message
 * to it finds no handler and is dropped.
 */
public class CircleListScreen {
}
