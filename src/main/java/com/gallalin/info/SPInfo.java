/*
 * A flat one-level form of the Info entries: SPInfo lists SPInfos with the same fields but no
 * nested item list.
 */
package com.gallalin.info;

import java.io.Serializable;
import java.util.LinkedList;

public class SPInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public LinkedList<SPInfos> item;
    
    public static class SPInfos{
        public String name;
        public String image;
        public int login;
        public String classes;
        public boolean check;
        public boolean nonDeleteFlag;

    }
}
