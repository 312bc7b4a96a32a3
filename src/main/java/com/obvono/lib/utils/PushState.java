package com.obvono.lib.utils;

/**
 * Shared static push flags; the values are plain mutable ints, not constants.
 */
public class PushState {
	public static int STATE_NONE = 0;

	/*
	 * Action constants.
	 */
	public static int ACTION_REGISTER = 0x100001;
	public static int ACTION_UNREGISTER = 0x100002;
	
	/**
	 * Where the app stands, one of these actions: UNREGISTER while it is in front, REGISTER once it
	 * went to the background, RESUME once it was closed (and before it first ran).
	 */
	public static int currentAction = 0x100003;
	public static int ACTION_RESUME = 0x100003;

	/*
	 * State constants.
	 */
	public static int STATE_ALLOW = 0x201;
	public static int STATE_DENY = 0x202;
	
	public static int STATE_ALREADY_ALLOWED = 0x203;
	public static int STATE_ALREADY_DENIED = 0x204;
	
	public static int getState() {
		return PushState.state;
	}

	public static void setState(int state) {
		PushState.state = state;
	}

	/**
	 * Starts at 0x200, which is none of the named states, until setState is first called.
	 */
	private static int state = 0x200;
	
	public static PushRegistrar registrar = null;

}
