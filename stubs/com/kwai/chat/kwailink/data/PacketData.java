// Stand-in for the KwaiLink SDK's packet (com.kwai.chat.kwailink.data.PacketData): one command
// with its sequence number, payload bytes and result code, carried between client and link service.
package com.kwai.chat.kwailink.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PacketData implements Parcelable {
    private String command;
    private long seqNo;
    private byte[] data;
    private int errorCode;
    private String errorMsg;
    private String subBiz;
    /** The user the packet is for. */
    private String packetHeaderUid;

    public PacketData() {
    }

    protected PacketData(Parcel in) {
        command = in.readString();
        seqNo = in.readLong();
        data = in.createByteArray();
        errorCode = in.readInt();
        errorMsg = in.readString();
        subBiz = in.readString();
        packetHeaderUid = in.readString();
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The data of a failed answer (what the server sent along with its error code). */
    public byte[] getErrorData() {
        return errorCode != 0 ? data : null;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getSubBiz() {
        return subBiz;
    }

    public void setSubBiz(String subBiz) {
        this.subBiz = subBiz;
    }

    public String getPacketHeaderUid() {
        return packetHeaderUid;
    }

    public void setPacketHeaderUid(String uid) {
        packetHeaderUid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(command);
        dest.writeLong(seqNo);
        dest.writeByteArray(data);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeString(subBiz);
        dest.writeString(packetHeaderUid);
    }

    public static final Creator<PacketData> CREATOR = new Creator<PacketData>() {
        @Override
        public PacketData createFromParcel(Parcel in) {
            return new PacketData(in);
        }

        @Override
        public PacketData[] newArray(int size) {
            return new PacketData[size];
        }
    };
}
