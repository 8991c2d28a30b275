// Stand-in for TalkingData's player account: keeps and logs what is set on it (tag "TalkingData").
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    public enum Gender { MALE, FEMALE }

    public String accountId, accountName, gameServer;
    public int level, age;
    public Gender gender;

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        // Here the account is only logged and kept in fields, whereas TalkingData's SDK reports it
        // to TalkingData.
        TDGAAccount account = new TDGAAccount();
        account.accountId = accountId;
        return account;
    }

    public void setAccountName(String name) {
        Log.i(TalkingDataGA.TAG, "setAccountName " + name);
        accountName = name;
    }

    public void setLevel(int level) {
        Log.i(TalkingDataGA.TAG, "setLevel " + level);
        this.level = level;
    }

    public void setGender(Gender gender) {
        Log.i(TalkingDataGA.TAG, "setGender " + gender);
        this.gender = gender;
    }

    public void setAge(int age) {
        Log.i(TalkingDataGA.TAG, "setAge " + age);
        this.age = age;
    }

    public void setGameServer(String server) {
        Log.i(TalkingDataGA.TAG, "setGameServer " + server);
        gameServer = server;
    }
}
