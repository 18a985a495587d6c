package com.velbeno.gifshow.fragment.log;

/** A page that names itself for the page log. */
public interface IPage {
  String getPageName();
}
