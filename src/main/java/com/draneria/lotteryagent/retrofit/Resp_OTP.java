package com.draneria.lotteryagent.retrofit;

import com.draneria.lotteryagent.DataClass.PovaDatas;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A reply with a status, a message and the member it concerns (user_id, name). */
public class Resp_OTP {
    @SerializedName("Status")
    private String status;

    @SerializedName("Message")
    private String message;

    @SerializedName("Response")
    private List<PovaDatas> response;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<PovaDatas> getResponse() { return response; }
}
