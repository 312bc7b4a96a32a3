/*
 * Holds a GzMoreGames instance together with a Context in package-visible fields set by the
 * constructor.
 */
package com.obvono.lib.controls;

import android.content.Context;

public class GamesContext {
	final GzMoreGames games;
	Context context = null;
	
	GamesContext (GzMoreGames games, Context context) {
		this.games = games;
		this.context = context;
	}
}
