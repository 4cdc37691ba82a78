package cn.callerio.news.helper;

public class BaiduHelper {
}
