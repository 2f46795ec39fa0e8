/*
 * Keeps the list of remembered login accounts as JSON, encrypted with RsaKeyStore and written
 * through CacheFileUtil to the file named by prefsName. Each read decrypts and parses the whole
 * file again and each change rewrites it, so apart from the members field that upsertMember fills
 * for saveMember, no list is kept between calls. Each member carries a type, a password, a binding
 * flag and a last-login flag, and upsertMember leaves exactly one member flagged as last login.
 * Reads return null rather than an empty list when nothing is stored.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.bean.MemberModel;
import com.yr.gamesdk.utils.CacheFileUtil;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import crypto2.RsaKeyStore;

import java.util.ArrayList;
import java.util.List;

public class MemberCache {

    /**
     * Values of each member's userType; getValidMembers and the last-login lookups treat
     * USER_TYPE_ACCOUNT specially.
     */
    public static final int USER_TYPE_ACCOUNT = 1;
    public static final int USER_TYPE_GUEST = 2;
    public static final int USER_TYPE_BOUND = 3;

    private static final String membersKey = "jsonMembers";

    private static MemberCache instance = null;

    /**
     * Holds the list built by upsertMember until saveMember serializes it; removeMember also
     * reuses it, while the other reads use local lists.
     */
    private List<Member> members;

    private static SharedPreferences prefs;

    private static String prefsName = "ju_info";

    private MemberCache() {
        Context context = ContextUtil.getApplicationContext();
        initPrefs(context);
    }

    public static MemberCache getInstance() {
        if (instance == null) {
            synchronized (MemberCache.class) {
                if (instance == null) {
                    instance = new MemberCache();
                }
            }
        }
        return instance;
    }

    private void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    /**
     * Removes any entry for userName, clears every last-login flag and appends a new entry flagged
     * as last login; the result is left in members, not saved. With isBonusEvent, a matching
     * entry's stored password replaces the one passed in, and a non-empty password forces
     * USER_TYPE_ACCOUNT. For example, [a (last), b with password p] and a call for b with an empty
     * password, type 3 and isBonusEvent gives [a, b with password p, type 1, bound, last].
     */
    private void upsertMember(String userName, String userPassword, int userType, boolean isBonusEvent) {
        members = getMembers();
        // 1 ----空设置
        if (members == null) {
            members = new ArrayList<Member>();
        }
        // 2 ----有设置
        else {
            int delIndex = -1;
            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                // If several entries share the name, only the last one's index is removed and its
                // password used.
                if (member.getUserName().equals(userName)) {
                    delIndex = i;
                    if (isBonusEvent) {
                        userPassword = member.getUserPassword();
                    }
                }
                member.setLastLogin(false);
            }
            if (delIndex >= 0) {
                members.remove(delIndex);
            }
        }

        Member user = new Member();
        user.setUserName(userName);
        user.setUserPassword(userPassword);
        if (isBonusEvent && !TextUtils.isEmpty(userPassword)) {
            userType = USER_TYPE_ACCOUNT;
        }
        user.setUserType(userType);
        user.setOtherUserBinding(isBonusEvent);
        user.setLastLogin(true);
        members.add(user);
    }

    private void saveMembers(String membersJson) {
        String encryptedString = RsaKeyStore.getInstance().encrypt(membersJson);
        boolean status = CacheFileUtil.writeCacheFile(prefsName, encryptedString, "utf-8");
        // The status is only logged; callers cannot tell that the write failed.
        SDKLoggerUtil.getLogger().e("save user info commit status:" + status);
    }

    /**
     * Returns an empty string both when the file is missing or empty and when decryption yields
     * nothing, so callers see a single nothing-stored case.
     */
    private String readMembersJson() {
        String encryptedString = CacheFileUtil.readCacheFile(prefsName, "utf-8");
        String membersJson;
        if (!Utility.isNullOrEmpty(encryptedString)) {
            membersJson = RsaKeyStore.getInstance().decrypt(encryptedString);
            if (Utility.isNullOrEmpty(membersJson)) {
                return "";
            } else {
                return membersJson;
            }
        } else {
            SDKLoggerUtil.getLogger().e("reader user info is null");
            return "";
        }
    }

    /**
     * Always rewrites the file, even when no entry matched; when nothing was stored the saved
     * model holds a null list.
     */
    public void removeMember(String username) {
        members = getMembers();
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                if (member.getUserName().equals(username)) {
                    SDKLoggerUtil.getLogger().e("remove user:" + member.getUserName());
                    members.remove(member);
                }
            }
        }
        MemberModel userListJsonCache = new MemberModel();
        userListJsonCache.setMemberList(members);
        saveMembers(JSON.toJSONString(userListJsonCache));
    }

    public void addMember(String username, String password) {
        saveMember(username, password, USER_TYPE_ACCOUNT, false);
    }

    /**
     * upsertMember must run first, because it leaves the updated list in the members field
     * serialized here.
     */
    public void saveMember(String username, String password, int userType, boolean isBonusEvent) {
        upsertMember(username, password, userType, isBonusEvent);
        MemberModel userListJsonCache = new MemberModel();
        userListJsonCache.setMemberList(members);
        saveMembers(JSON.toJSONString(userListJsonCache));
    }

    /**
     * Returns the first entry whose name equals username, or null. The member is freshly parsed,
     * so changing it does not change the file.
     */
    public Member findMember(String username) {
        List<Member> members = getMembers();
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                if (member.getUserName().equals(username)) {
                    return member;
                }
            }
        }
        return null;
    }

    public List<Member> getMembers() {
        String membersJson = readMembersJson();
        if (!TextUtils.isEmpty(membersJson)) {
            MemberModel userListJsonCache = JSON.parseObject(membersJson, MemberModel.class);
            if (userListJsonCache != null) {
                List<Member> users = userListJsonCache.getMemberList();
                if (users != null && users.size() > 0) {
                    return users;
                }
            }
        }
        return null;
    }

    /**
     * Keeps only USER_TYPE_ACCOUNT members with both name and password set, in stored order.
     * Returns an empty list when entries exist but none qualify, and null when nothing is stored.
     * For example, [guest g, account a with password, account b without] yields [a].
     */
    public List<Member> getValidMembers() {
        String membersJson = readMembersJson();
        if (!TextUtils.isEmpty(membersJson)) {
            MemberModel memberModel = JSON.parseObject(membersJson, MemberModel.class);
            if (memberModel != null) {
                List<Member> memberCache = memberModel.getMemberList();
                List<Member> members = new ArrayList<Member>();
                if (memberCache != null && memberCache.size() > 0) {
                    for (int i = 0; i < memberCache.size(); i++) {
                        Member member = memberCache.get(i);
                        if (member.getUserType() == USER_TYPE_ACCOUNT) {
                            if ((!Utility.isNullOrEmpty(member.getUserName())) && (!Utility.isNullOrEmpty(member.getUserPassword()))) {
                                members.add(member);
                            }
                        }
                    }
                    return members;
                }
            }
        }
        return null;
    }


    /**
     * Returns the first member flagged as last login, skipping account members that lack a name or
     * password; guest and bound members are returned even without a password.
     */
    public Member getLastLoginMember() {
        List<Member> members = getMembers();
        if (members != null && members.size() > 0) {
            for (Member member : members) {
                if (member.getUserType() == USER_TYPE_ACCOUNT) {
                    if ((Utility.isNullOrEmpty(member.getUserName())) || (Utility.isNullOrEmpty(member.getUserPassword()))) {
                        continue;
                    }
                }
                //                如果最后一次登录的用户
                if (member.isLastLogin()) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Limited to the members getValidMembers keeps, so a guest or bound member flagged as last
     * login gives null here.
     */
    public Member getLastLoginValidMember() {
        List<Member> members = getValidMembers();
        if (members != null && members.size() > 0) {
            for (Member member : members) {
                //                如果最后一次登录的用户
                if (member.isLastLogin()) {
                    if ((!Utility.isNullOrEmpty(member.getUserName())) && (!Utility.isNullOrEmpty(member.getUserPassword()))) {
                        return member;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Unflags the last-login member and moves it to the end of the stored list. Nothing is written
     * when getLastLoginMember finds none.
     */
    public void clearLastLogin() {
        Member currentLastLoginuser = getLastLoginMember();
        if (currentLastLoginuser != null) {
            currentLastLoginuser.setLastLogin(false);
            // A second read is needed because currentLastLoginuser came from a separate parse and
            // is not an element of this list, so entries with its name are dropped and the
            // unflagged copy appended.
            List<Member> members = getMembers();
            if (members != null) {
                for (int i = 0; i < members.size(); i++) {
                    Member member = members.get(i);
                    if (member.getUserName().equals(currentLastLoginuser.getUserName())) {
                        members.remove(i);
                    }
                }
                members.add(currentLastLoginuser);
                MemberModel userListJsonCache = new MemberModel();
                userListJsonCache.setMemberList(members);
                saveMembers(JSON.toJSONString(userListJsonCache));
            } else {
                SDKLoggerUtil.getLogger().e("not user ");
            }
        } else {
            SDKLoggerUtil.getLogger().e("not last login user");
        }

    }
}
