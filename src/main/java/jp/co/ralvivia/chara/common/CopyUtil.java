/*
 * Copies an object by serializing it to a byte array and reading it back, so the copy shares no
 * reachable objects with the original.
 */
package jp.co.ralvivia.chara.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * オブジェクトのコピー　※このコピーは基本ディープコピーです。<br>
 * 根拠:シリアライズを行い、フィールドにあるメンバ（オブジェクト型）も再帰的にシリアライズし、<br>
 * 最終的にプリミティブ型フィールドにたどり着くから。
 *
 */
public class CopyUtil {
	/**
     *
     * オブジェクトのコピー
     *
     * @param obj コピーオブジェクト
     * @return オブジェクト
     */
    public static Object deepCopy(Object obj) {
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;

        try {
            //オブジェクトを一旦ストリームに書き込む(シリアライズ)
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // Everything reachable from obj must be Serializable; otherwise writeObject throws,
            // the trace is printed and null is returned. A null obj comes back as null.
            oos.writeObject(obj);

            //ストリームに書き込まれたバイナリを読み込む(デシリアライズ)
            ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));

            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Byte-array streams hold no system resources, so closing them only tidies up, and a
            // close failure is just printed.
            try {
                if (oos != null) {
                    oos.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
