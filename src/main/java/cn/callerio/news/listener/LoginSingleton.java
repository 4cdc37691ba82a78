package cn.callerio.news.listener;

public class LoginSingleton {
}
