/*
 * Wraps the Game given to its only constructor and keeps it in a public field.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.Game;

public class GameHolder {

    public Game game;

    public GameHolder(Game game) {
        this.game = game;
    }
}
