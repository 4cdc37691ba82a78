/*
 * Static I/O helpers: writing and reading whole text files, closing streams while swallowing
 * errors, storing and loading Java-serialized objects in the app's internal files directory,
 * deleting files, and dumping a byte array to a file. Failures are printed as stack traces or
 * ignored, and the readers signal them by returning null. FileUtils relies on closeQuietly for its
 * cleanup in finally blocks.
 */
package com.lordenor.wxrd.util;

import android.os.Environment;

import com.lordenor.wxrd.App;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IOUtils {



    /**
     * 写入JSON文件
     */
    public static void writeString(String json, File file) {

        BufferedWriter bw = null;
        try {
            if (file.exists()) {
                file.createNewFile();
            }
            // FileWriter without append truncates, so afterwards the file holds exactly json.
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(json);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            closeQuietly(bw);
        }
    }

    /**
     * Overwrites dir/fileName with json; every exception is swallowed, so a missing dir leaves
     * nothing written and no trace.
     */
    public static void writeStringToChild(String json, File dir, String fileName) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(new File(dir, fileName)));
            bw.write(json);
        } catch (Exception e) {

        }
        finally {
            closeQuietly(bw);
        }
    }
    public static void deleteIfExists(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns null when the file is missing or reading fails. Each line gets "\r\n" appended, the
     * last one included, so a file holding "a\nb" returns "a\r\nb\r\n".
     */
    public static String readFile(File file) {
        if (file.exists()) {
            // 用来将文件中的内容全部存储到这个字符串中,
            StringBuilder builder = new StringBuilder();
            BufferedReader br = null;
            try {
                // 创建字符输入流对象.与文件关联
                FileReader fr = new FileReader(file);
                // 创建缓冲区对象
                br = new BufferedReader(fr);
                // 用来接收每一行读到的字符串
                String line;
                // 循环读取
                while ((line = br.readLine()) != null) {
                    // 将数据添加到builder中
                    builder.append(line);
                    builder.append("\r\n");
                }
                // 关闭流
                br.close();
            } catch (Exception e) {
                return null;
            } finally {
                closeQuietly(br);
            }
            // 返回结果
            return builder.toString();
        }
        return null;
    }

    /**
     * Closes each non-null argument in order; a single try wraps the loop, so the first exception
     * ends it and later items stay open.
     */
    public static void closeQuietly(Closeable... io) {
        if (io == null) return;
        try {
            for (int i = 0; i < io.length; i++) {
                if (io[i] != null) {
                    io[i].close();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deserializes one object from the named file in getFilesDir(); a missing file, a class
     * mismatch or any other failure yields null, and the caller must cast the result.
     */
    public static Object readObject(String file) {
        Object obj = null;
        try {
            File cachePath = App.getAppContext().getFilesDir();
            File cacheFile = new File(cachePath, file);
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(cacheFile);
                ois = new ObjectInputStream(fis);
                obj = ois.readObject();

            } catch (Exception e) {

            } finally {
                if (fis != null) {// 关闭输入字节流
                    try {
                        fis.close();
                    } catch (Exception e) {

                    }
                }
                if (ois != null) {// 关闭输入对象流
                    try {
                        ois.close();
                    } catch (IOException e) {

                    }
                }
            }
        } catch (Exception e) {

        }
        return obj;
    }

    /**
     * Serializes obj into the named file under getFilesDir(), replacing earlier content; obj must
     * be Serializable, and any failure is dropped silently.
     */
    public static void writeObject(String file, Object obj) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            File cachePath = App.getAppContext().getFilesDir();
            File cacheFile = new File(cachePath, file);
            try {
                fos = new FileOutputStream(cacheFile);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);

            } catch (Exception e) {

            } finally {
                if (fos != null) {// 关闭输出字节流
                    try {
                        fos.close();
                    } catch (Exception e) {

                    }
                }
                if (oos != null) {// 关闭输出对象流
                    try {
                        oos.close();
                    } catch (IOException e) {

                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The name is resolved against the external storage root, not the app's own directories.
     */
    public static void deleteExternalFile(String file) {
        try {
            File cachePath = Environment.getExternalStorageDirectory();
            File cacheFile = new File(cachePath, file);
            try {
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {

        }
    }

    /**
     * Replaces destFile with exactly the given bytes: an existing file is deleted and recreated,
     * then the array is copied in 1024-byte chunks. Errors are printed, not thrown.
     */
    public static void writeBytes(byte[] bytes, File destFile) {
        if (destFile != null && destFile.exists()) {
            destFile.delete();
        }
        try {
            destFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream imput = null;
        FileOutputStream out = null;
        try {
            imput = new ByteArrayInputStream(bytes);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = imput.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }
            imput.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(imput, out);
        }

    }

}
