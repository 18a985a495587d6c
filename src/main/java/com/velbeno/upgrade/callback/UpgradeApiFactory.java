/*
 * Supplies the UpgradeApi instance, registered through UpgradeManager.setUpgradeApiFactory.
 */
package com.velbeno.upgrade.callback;

/**
 * UpgradeApi构造工厂类
 */
public interface UpgradeApiFactory {

  UpgradeApi getUpgradeApi();

}
