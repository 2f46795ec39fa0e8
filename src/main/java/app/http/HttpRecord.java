/*
 * Holds one HTTP request record as plain fields with getters and setters: where the request goes,
 * what it sends, how many times it ran and when it was created. Setters store values unchanged
 * without checks, and toString prints every field on one line for logging.
 */
package app.http;

/**
 * Nothing initializes the fields, so unset numbers read as 0 and unset strings as null.
 */
public class HttpRecord {
    /**
     * These are the values meant for type, but setType accepts any int, so nothing ties type to
     * these two constants.
     */
    public static final int TYPE_GET = 1;
    public static final int TYPE_POST = 2;
    /**
     * 记录id
     */
    private long id;
    /**
     * flag的json字符串
     */
    private String flagJson;
    /**
     * 请求url
     */
    private String url;
    /**
     * 请求参数
     */
    private String params;
    /**
     * 请求文件
     */
    private String files;
    /**
     * 请求method
     */
    private String method;
    /**
     * listener 类名
     */
    private String listenerName;
    /**
     * Stored and returned unchanged; toString labels it gotoActName_Position.
     */
    private String gotoActNamePosition;
    /**
     * Kept as an int rather than a boolean, and this class gives its values no meaning.
     */
    private int showDialog;
    /**
     * 请求次数
     */
    private int count;
    /**
     * 请求方式
     */
    private int type;
    /**
     * 创建时间
     */
    private long createTime;

    public long getId() {
        return id;
    }

    public void setShowDialog(int showDialog) {
        this.showDialog = showDialog;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFlagJson(String flagJson) {
        this.flagJson = flagJson;
    }

    public String getFlagJson() {
        return flagJson;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getFiles() {
        return files;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setListenerName(String listenerName) {
        this.listenerName = listenerName;
    }

    public String getListenerName() {
        return listenerName;
    }

    public void setGotoActNamePosition(String gotoActName_Position) {
        this.gotoActNamePosition = gotoActName_Position;
    }

    public int getShowDialog() {
        return showDialog;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGotoActNamePosition() {
        return gotoActNamePosition;
    }

    @Override
    public String toString() {
        // Strings are printed inside single quotes and numbers bare, for example id=3 and url='…',
        // so params and files show up in full.
        return "HttpRecord{" +
                "id=" + id +
                ", flagJson='" + flagJson + '\'' +
                ", url='" + url + '\'' +
                ", params='" + params + '\'' +
                ", files='" + files + '\'' +
                ", method='" + method + '\'' +
                ", listenerName='" + listenerName + '\'' +
                ", gotoActName_Position='" + gotoActNamePosition + '\'' +
                ", showDialog=" + showDialog +
                ", count=" + count +
                ", type=" + type +
                ", createTime=" + createTime +
                '}';
    }
}
