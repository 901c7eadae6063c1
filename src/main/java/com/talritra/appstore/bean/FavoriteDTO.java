package com.talritra.appstore.bean;

/**
 * 收藏应答
 */
public class FavoriteDTO {
    private FavoriteData data;

    public FavoriteData getData() {
        return data;
    }

    public void setData(FavoriteData data) {
        this.data = data;
    }

    /**
     * 收藏状态
     */
    public static class FavoriteData {
        private boolean favorite;

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }
    }
}
