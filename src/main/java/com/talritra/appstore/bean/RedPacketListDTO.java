/*
 * Response envelope for the red packet list, with ret, cmd, sign and a server time read from the
 * server_time key, and the packets in DataEntity. Inside DataEntity the JSON key data maps to
 * mRedPacketList, so the list sits at data.data in the JSON and is read with
 * getData().getRedPacketList() in code.
 */
package com.talritra.appstore.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedPacketListDTO {


    @SerializedName(value = "server_time")
    private int serverTime;
    private int ret;
    private int cmd;
    private DataEntity data;
    private String sign;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }


    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getRet() {
        return ret;
    }

    public int getCmd() {
        return cmd;
    }

    public DataEntity getData() {
        return data;
    }


    public int getServerTime() {
        return serverTime;
    }

    public String getSign() {
        return sign;
    }

    /**
     * totalAmount and bonusNumber are read as given and never recomputed from the list, so they
     * can disagree with its size or sum.
     */
    public static class DataEntity {
        @SerializedName(value = "total_amount")
        private int totalAmount; //红包总面值
        @SerializedName(value = "bonus_number")
        private int bonusNumber; //红包数量

        private int code;

        /**
         * Without this annotation Gson would look for a key named mRedPacketList; setRedPacketList
         * and getRedPacketList drop the m prefix.
         */
        @SerializedName(value = "data")
        private List<RedPacket> mRedPacketList;


        public void setTotalAmount(int totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setBonusNumber(int bonusNumber) {
            this.bonusNumber = bonusNumber;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setRedPacketList(List<RedPacket> mRedPacketList) {
            this.mRedPacketList = mRedPacketList;
        }

        public int getTotalAmount() {
            return totalAmount;
        }

        public int getBonusNumber() {
            return bonusNumber;
        }

        public int getCode() {
            return code;
        }

        public List<RedPacket> getRedPacketList() {
            return mRedPacketList;
        }


    }
}
