/*
 * ResultEvent subclass carrying a RedPacketListDTO and an int total that is 0 unless assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.RedPacketListDTO;

public class RedPacketResponse extends ResultEvent {
    public RedPacketListDTO redPacketList;
    public int total;
}
