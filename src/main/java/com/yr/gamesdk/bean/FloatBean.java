/*
 * Carries a status code and a list of entries, each pairing an ID string with a url string.
 */
package com.yr.gamesdk.bean;

import java.util.List;

public class FloatBean {

    /**
     * Defaults to 0 when never set.
     */
    private int status;
    private List<DataBean> data;

    /**
     * Returns the stored list itself, so any change a caller makes to it shows in this bean; it is
     * null until setData is called.
     */
    public List<DataBean> getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FloatBean{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * Static, so entries can be built without an enclosing FloatBean instance.
     */
    public static class DataBean {
        private String ID;
        private String url;

        public String getID() {
            return ID;
        }

        public String getUrl() {
            return url;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "ID='" + ID + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
