/*
 * ResultEvent subclass carrying a FavoriteDTO, reached through its accessors, plus a public
 * integer type.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.FavoriteDTO;

public class FavoriteEvent extends ResultEvent {

	FavoriteDTO favorite;
	public int type;

	public FavoriteDTO getFavorite() {
		return favorite;
	}

	public void setFavorite(FavoriteDTO favorite) {
		this.favorite = favorite;
	}
}
