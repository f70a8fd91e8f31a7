package com.iflytek.iframework.orm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the iframework paging class (the maker's framework cannot be had): one page of
 * results with its number, size and the total row count. Only the members the project calls.
 */
public class Page<T> {

    private int currentPageNo = 1;
    private int pageSize = 10;
    private int totalCount;
    private List<T> result = new ArrayList<T>();

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
