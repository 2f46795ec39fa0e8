/*
 * Wraps the member list in one object, so the whole list is stored and read as one unit; the list
 * is null until it is set.
 */
package com.yr.gamesdk.bean;

import java.util.List;

/**
 * MemberCache加密保存的用户列表
 */
public class MemberModel {
    private List<Member> memberList;

    public List<Member> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<Member> memberList) {
        this.memberList = memberList;
    }
}
