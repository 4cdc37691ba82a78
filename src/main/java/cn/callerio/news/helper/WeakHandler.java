package cn.callerio.news.helper;

public class WeakHandler {
}
