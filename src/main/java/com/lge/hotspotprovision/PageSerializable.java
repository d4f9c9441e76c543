/*
 * Serializable holder for one page's text, with each page section stored as its own list of
 * strings.
 */
package com.lge.hotspotprovision;

import java.io.Serializable;
import java.util.ArrayList;

public class PageSerializable implements Serializable{
	public ArrayList<String> title;
	public ArrayList<String> subTitle;
	public ArrayList<String> headerText;
	public ArrayList<String> bodyText;
	public ArrayList<String> buttons;
}
