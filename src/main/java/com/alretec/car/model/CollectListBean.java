/*
 * Response holding one page of records, each wrapping an article with its title, creation time and
 * cover images kept as JSON text, read by JsonResponseParser.
 */
package com.alretec.car.model;

import com.alretec.car.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CollectListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Number of records on this page.
         */
        private int size;
        private List<RecordsBean> records;

        public int getSize() {
            return size;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Each record nests its article one level down, so callers read getArticles() before the
         * article's fields.
         */
        public static class RecordsBean {
            private ArticlesBean articles;

            public ArticlesBean getArticles() {
                return articles;
            }

            public static class ArticlesBean {
                private String title;
                /**
                 * Milliseconds since the epoch.
                 */
                private long createTime;
                /**
                 * JSON array of image urls.
                 */
                private String coverImages;

                public String getTitle() {
                    return title;
                }

                public long getCreateTime() {
                    return createTime;
                }

                /**
                 * Returned as raw JSON array text, not as the list of urls that
                 * DashboardImageLayout.setImageUrls takes.
                 */
                public String getCoverImages() {
                    return coverImages;
                }
            }
        }
    }
}
