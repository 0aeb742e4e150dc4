/*
 * Holds one list row's text fields as strings that start null and are stored as given, with no
 * checks or conversions. Every field is public and also has a getter and setter pair, so callers
 * may use either form, and both read and write the same field.
 */
package com.draneria.lotteryagent.DataClass;

/** One row of the lists: a title (cName), an id or second line (cid), members, place, status and total, and the person fields of the agent and user lists. */
public class CentresData {
    public String cName;
    public String cid;
    public String CMembers;
    public String cLocation;
    public String CStatus;
    public String CTotal;
    /**
     * id is a separate field from cid, so setting one leaves the other unchanged.
     */
    public String id;
    /**
     * time1 and time2 hold text only; nothing here parses or compares them as times.
     */
    public String time1;
    public String time2;
    public String name;
    public String user_code;
    /**
     * The bank fields are independent strings; nothing here keeps them consistent with one another
     * or with name.
     */
    public String bank_acc;
    public String bank_name;
    public String branch_name;
    public String ifsc_code;
    public String acc_name;
    public String mobile_no;
    public String city;

    /**
     * Accessor names follow each field's spelling: for example, getCMembers reads CMembers and
     * getUser_code reads user_code.
     */
    public String getCName() { return cName; }
    public void setCName(String cName) { this.cName = cName; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getCMembers() { return CMembers; }
    public void setCMembers(String CMembers) { this.CMembers = CMembers; }
    public String getCLocation() { return cLocation; }
    public void setCLocation(String cLocation) { this.cLocation = cLocation; }
    public String getCStatus() { return CStatus; }
    public void setCStatus(String CStatus) { this.CStatus = CStatus; }
    public String getCTotal() { return CTotal; }
    public void setCTotal(String CTotal) { this.CTotal = CTotal; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTime1() { return time1; }
    public void setTime1(String time1) { this.time1 = time1; }
    public String getTime2() { return time2; }
    public void setTime2(String time2) { this.time2 = time2; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUser_code() { return user_code; }
    public void setUser_code(String user_code) { this.user_code = user_code; }
    public String getBank_acc() { return bank_acc; }
    public void setBank_acc(String bank_acc) { this.bank_acc = bank_acc; }
    public String getBank_name() { return bank_name; }
    public void setBank_name(String bank_name) { this.bank_name = bank_name; }
    public String getBranch_name() { return branch_name; }
    public void setBranch_name(String branch_name) { this.branch_name = branch_name; }
    public String getIfsc_code() { return ifsc_code; }
    public void setIfsc_code(String ifsc_code) { this.ifsc_code = ifsc_code; }
    public String getAcc_name() { return acc_name; }
    public void setAcc_name(String acc_name) { this.acc_name = acc_name; }
    public String getMobile_no() { return mobile_no; }
    public void setMobile_no(String mobile_no) { this.mobile_no = mobile_no; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
}
