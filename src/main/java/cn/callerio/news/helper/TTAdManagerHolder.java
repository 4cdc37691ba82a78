package cn.callerio.news.helper;

public class TTAdManagerHolder {
}
