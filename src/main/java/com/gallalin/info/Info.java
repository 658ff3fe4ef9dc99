/*
 * Describes a tree of entries up to four levels deep. Info holds a list of infos, each infos lists
 * infoss, those list infosss, and those list infossss. Every level carries the same fields: name,
 * image, a login rule (0 not logged in, 1 logged in, 2 either, per the comments), a classes string
 * and two flags.
 */
package com.gallalin.info;

import java.io.Serializable;
import java.util.LinkedList;

public class Info implements Serializable {
	private static final long serialVersionUID = 1L;
	public LinkedList<infos> item;
    
    public static class infos{
        public String name;
        public String image;
        //未登录则为0，登录则为1，都可以为2
        public int login;
        public String classes;
        public boolean check;
        /**
         * Starts false at every level unless set later.
         */
        public boolean nonDeleteFlag = false;
        public LinkedList<infoss> item;
    }
    public static class infoss{
        public String name;
        public String image;
        //未登录则为0，登录则为1，都可以为2
        public int login;
        public String classes;
        public boolean check;
        public boolean nonDeleteFlag = false;
        public LinkedList<infosss> item;
    }
    public static class infosss{
        public String name;
        public String image;
        //未登录则为0，登录则为1，都可以为2
        public int login;
        public String classes;
        public boolean check;
        public boolean nonDeleteFlag = false;
        public LinkedList<infossss> item;
    }
    public static class infossss{
        public String name;
        public String image;
        //未登录则为0，登录则为1，都可以为2
        public int login;
        public String classes;
        public boolean check;
        public boolean nonDeleteFlag = false;
        /**
         * A raw LinkedList ends the typed chain, so elements read from it come back as Object and
         * need a cast.
         */
        public LinkedList item;
    }
}
