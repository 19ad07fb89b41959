package com.baidu.gamesdk;

/** Stand-in for the vendor SDK's exit callback. */
public interface OnGameExitListener {
	void onGameExit();
}
