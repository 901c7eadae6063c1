/*
 * Sends an HTTP POST whose multipart/form-data body is built from a map of text fields and one or
 * more files, and returns the reply body as text. Both overloads take the same path:
 * buildTextParts turns each map entry into a text part, then the connection is opened, the text
 * parts are written, each file follows as its own part, and the closing boundary ends the body.
 * All parts are framed by the same static boundary and CRLF separator, and the boundary is also
 * sent in the Content-Type header. A failure, or any status other than 200, yields an empty
 * string.
 */
package com.talritra.appstore.api;

import com.talritra.appstore.bean.FormFile;
import com.talritra.appstore.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MultipartUploader {
	/**
	 * Part lines end with a carriage return plus line feed, as multipart framing requires.
	 */
	private static String lineSeparator = "\r\n";// 换行
	private static String boundaryPrefix = "--";// 间隔前缀
	/**
	 * Each part starts with the prefix plus this marker, and the header carries the same marker so
	 * the server can split the body, so the two must stay equal.
	 */
	private static String boundary = "****************fD4fH3gL0hK7aI6";// 间隔

	/**
	 * The closing delimiter has a second prefix after the marker to show that no part follows, and
	 * it is written once, after the last file.
	 */
	private static final String endBoundary = boundaryPrefix + boundary
			+ boundaryPrefix + lineSeparator;// 最后结尾

	/**
	 * 上传单个文件
	 */
	public static String postMultipart(String url, Map<String, String> param,
			FormFile file) throws Exception {
		// Wraps the single file in a one-element array so that it goes through the array overload.
		return postMultipart(url, param, new FormFile[] { file });
	}

	/**
	 * 上传
	 * 
	 * @param url
	 *            请求地址
	 * @param param
	 *            文本参数，构建部分
	 * @param formfiles
	 *            文件参数， 图片 ，
	 * @return 上传成功时返回服务器响应，否则返回空字符串
	 * @throws Exception
	 */
	public static String postMultipart(String url, Map<String, String> param,
			FormFile[] formfiles) throws Exception {
		// 构建文本部分
		StringBuilder textEntity = buildTextParts(param);
		// The text parts are built before the try, so a null map throws to the caller instead of
		// returning an empty string.
		try {
			// api路径
			URL uri = new URL(url);
			// 指定端口，若不指定，默认为-1
			if (uri.getPort() != -1) {
				uri.getPort();
			}
			// 打开连接
			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
			// 输入
			conn.setDoInput(true);
			// 可以输出
			conn.setDoOutput(true);
			// 请求头参数
			// 不缓存
			conn.setUseCaches(false);
			// 以post方式提交表单，默认get方式
			conn.setRequestMethod("POST");
			// 维持长连接
			conn.setRequestProperty("Connection", "Keep-Alive");
			// 设置请求头字符集
			conn.setRequestProperty("Charset", "UTF-8");
			// 设置这个请求 请求类型
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			// 不压缩响应内容
			conn.setRequestProperty("Accept-Encoding", "identity");
			// 开始连接
			conn.connect();
			// 请求输出流
			DataOutputStream output = new DataOutputStream(
					conn.getOutputStream());
			// 写入文本参数
			output.write(textEntity.toString().getBytes());
			// 获取上传文件个数
			int numberOfFile = formfiles.length;
			// 循环
			for (int i = 0; i < numberOfFile; i++) {
				// 获取上传文件
				FormFile formfile = formfiles[i];
				// 文件参数，键=内容
				StringBuilder fileEntity = new StringBuilder();
				// 间隔
				fileEntity.append(boundaryPrefix + boundary + lineSeparator);
				// 以form-data方式提交多媒体数据;
				fileEntity
						.append("Content-Disposition: form-data;name=\""
								+ "img" + "\";" + "filename=\""
								+ "image" + "\""
								+ lineSeparator);
				// 文件类型 image/*
				fileEntity.append("Content-Type: " + "image/*" + lineSeparator);
				// This blank line ends the part headers, and the file bytes follow it directly.
				fileEntity.append(lineSeparator);
				
				LogUtils.logDebug("写入的文本："+fileEntity.toString());
				// 把上面写好的字节流，写入到传输数据流中。
				output.write(fileEntity.toString().getBytes());
				// 如果有本地文件流
				if (formfile.getInStream() != null) {
					// 缓存数组
					byte[] buffer = new byte[1024];
					// 读到的文件字节数组的长度
					int len = 0;
					// 读取到-1时结束
					while ((len = formfile.getInStream().read(buffer, 0, 1024)) != -1) {
						// 把上面读到的字节数缓存数组写入到 output 中
						output.write(buffer, 0, len);
					}
					formfile.getInStream().close();
				} else {
					// Without a stream the whole byte array is sent, so getData() must then be
					// non-null.
					output.write(formfile.getData(), 0, formfile.getData().length);
				}
				// This CRLF separates the content from the next boundary line or from the closing
				// delimiter.
				output.write(lineSeparator.getBytes());
				
			}

			// 写入结束分隔符并刷新
			output.writeBytes(endBoundary);
			output.flush();
			// 关闭输出流
			output.close();

			// The status is read only after the body is flushed and closed, because reading it
			// completes the request.
			int responCode=conn.getResponseCode();
			if (responCode == HttpURLConnection.HTTP_OK) {
				//拿到输入流
				InputStream in =conn.getInputStream();
				StringBuffer sb2=new StringBuffer();
				int ss;
				// Reads the reply as UTF-8 text, one character at a time.
				InputStreamReader reader = new InputStreamReader(in, "UTF-8");
				while((ss=reader.read())!=-1){
					sb2.append((char)ss);
				}
				LogUtils.logDebug("上传成功:"+sb2.toString());
				return sb2.toString();
			}
		} catch (Exception e) {
			// Exceptions inside the try are logged, not rethrown, so the caller sees only the
			// empty string.
			LogUtils.logDebug("上传失败"+e);
		}

		return "";
	}

	/**
	 * Adds up, for each file, the length of its header block plus the file length from getFile()
	 * when a stream is set, or else the array length. For example, one file with a 1000-byte array
	 * gives the header length plus 1000.
	 */
	private static int calculateLength(FormFile[] files) {
		// 获取所有文件的总长度
		int length = 0;
		for (FormFile file : files) {
			StringBuilder fileExplain = new StringBuilder();
			fileExplain.append(boundaryPrefix + boundary + lineSeparator);
			fileExplain.append("Content-Disposition: form-data;name=\""
					+ "img" + "\";filename=\""
					+ file.getFilname() + "\"" + lineSeparator);
			fileExplain.append("Content-Type: " + file.getContentType()
					+ lineSeparator);
			fileExplain.append(lineSeparator);
			length += fileExplain.length();
			if (file.getInStream() != null) {
				length = (int) (length + file.getFile().length());
			} else {
				length += file.getData().length;
			}
		}
		return length;

	}

	/**
	 * Builds one part per map entry, in the map's iteration order: a boundary line, a
	 * Content-Disposition header naming the field, a blank line, the value and a CRLF. An empty
	 * map yields an empty builder.
	 */
	private static StringBuilder buildTextParts(Map<String, String> param) {
		// 文本参数，简单数据 字符串

		StringBuilder textEntity = new StringBuilder();
		for (Map.Entry<String, String> entry : param.entrySet()) {
			textEntity.append(boundaryPrefix + boundary + lineSeparator);
			textEntity
					.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + lineSeparator);
			textEntity.append(lineSeparator);
			textEntity.append(entry.getValue());
			LogUtils.logDebug("一堆值："+entry.getValue());
			textEntity.append(lineSeparator);
		}
		return textEntity;
	}
}
