/*
 * Plain holder for one mychara_table row, with one public field per column.
 */
package jp.co.ralvivia.chara.common;

/**
 * マイキャラDBTableレイアウト<br>
 *
 */
public class DBMycharaData {

    public int id;

    public String mychara_name;

    public String mychara_comment;
    
    public int campaign_flg;

}
