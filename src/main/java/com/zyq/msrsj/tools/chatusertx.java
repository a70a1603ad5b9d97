/*
 * Holds one chat user's name, fixed at construction, plus an avatar string and nickname that
 * setters can replace.
 */
package com.zyq.msrsj.tools;

public class chatusertx {

	protected String chatusername;
	protected String chattx;
	protected String chatnc;
	public chatusertx(String s_username)
	{
		this.chatusername=s_username;
	}
	public void settx(String s_tx)
	{
		this.chattx=s_tx;
	}
	public String gettx()
	{
		return this.chattx;
	}
	public void setnc(String s_nc)
	{
		this.chatnc=s_nc;
	}
	public String getnc()
	{
		return this.chatnc;
	}
}
