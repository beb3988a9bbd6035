/*
 * Buffers text in memory and later writes it to one file in a single pass. Each write call passes
 * the string through the current delegate's justBeforeWrite hook, encodes it with the chosen
 * charset and appends the bytes to a byte buffer. Nothing touches the disk until writeFile creates
 * any missing directories and the file, then copies the whole buffer out, optionally through gzip.
 * The writer is its own default delegate, and its hook returns the line unchanged. After close the
 * path and buffer are gone, so no write method can run again.
 */
package jp.ne.zallenor.unofficial.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 ***************************************************************************
 * Text書き込み処理クラス
 * テキストファイルの書き込みクラスです。
 * ************************************************************************
 **/
public class EMTextWriter implements EMTextFileWriteDelegate{
  protected File info;
  protected String encoding;
  protected ByteArrayOutputStream contents;
  /**
   * Passed straight to FileOutputStream as its append flag.
   */
  protected boolean mode;
  protected int compressType;

  /**
   * Compression is kept only when the mode equals EMFile.OVERWRITE_MODE; any other mode forces
   * EMFile.NO_COMPRESS, so gzip output is never produced in the other mode.
   */
  public EMTextWriter(String aPath, String aEncoding, boolean aMode, int aCompressType){
    this.info = new File(aPath).getAbsoluteFile();
    this.encoding = aEncoding;
    this.contents = new ByteArrayOutputStream();
    this.mode = aMode;
    setFileWriteDelegate(this);
    if(this.mode == EMFile.OVERWRITE_MODE)
      this.compressType = aCompressType;
    else
      this.compressType = EMFile.NO_COMPRESS;
  }

  public EMTextWriter(String aPath, String aEncoding, boolean aMode){
    this(aPath, aEncoding, aMode, EMFile.NO_COMPRESS);
  }

  public EMTextWriter(String aPath, String aEncoding){
    this(aPath, aEncoding, EMFile.OVERWRITE_MODE, EMFile.NO_COMPRESS);
  }

  @Override
  protected void finalize(){
    try{
      close();
    }catch(IOException e){}
  }

  // ================================================================================
  // Delegate メソッド
  // ================================================================================
  protected EMTextFileWriteDelegate fileWriteDelegate;
  /**
   * Every later write(String) call uses the new delegate's justBeforeWrite; the constructor starts
   * with this object itself.
   */
  public void setFileWriteDelegate(EMTextFileWriteDelegate aDelegate){
    fileWriteDelegate = aDelegate;
  }




  // ================================================================================
  // Getter メソッド
  // ================================================================================
  public File fileInfo(){
    return this.info;
  }

  // ================================================================================
  // write メソッド
  // ================================================================================
  private void write(byte[] aData) throws IOException{
    contents.write(aData, 0, aData.length);
  }

  public void write(String aString) throws IOException{
    write(fileWriteDelegate.justBeforeWrite(aString).getBytes(encoding));
  }

  public void write(String[] aString) throws IOException{
    for(int i= 0; i < aString.length; i++){
      write(aString[i]);
    }
  }

  public void write(EMTextReader aTextReader) throws IOException{
    // count() is read again on each pass, and each line gets EMFile.NEW_LINE appended, so a reader
    // holding two lines adds two terminated lines to the buffer.
    for(int i= 0; i < aTextReader.count(); i++){
      write(aTextReader.show(i) + EMFile.NEW_LINE);
    }
  }


  /**
   * Returns the uncompressed buffer size, not the number of bytes on disk. The buffer is not
   * cleared, so a second call writes the same bytes again.
   */
  public long writeFile() throws IOException, SecurityException{
    File parent = new File(this.info.getParent());
    if(!parent.isDirectory() && !parent.mkdirs()){
      throw new SecurityException(this.info.getParent() + " cant not Make Directory ( No Write Permission )");
    }
    if(this.info.exists()){
      if(!this.info.canWrite()){
        throw new SecurityException(this.info.getAbsolutePath() + " is no Write Permission");
      }
    }else{if(!this.info.createNewFile()){
        throw new SecurityException(this.info.getAbsolutePath() + " is no Write Permission");
      }
    }

    DataOutputStream writeStream= null;
    if(this.compressType == EMFile.GZIP){
      writeStream= new DataOutputStream(
        new GZIPOutputStream(
          new FileOutputStream(this.info.getAbsolutePath(), this.mode)));
    }else{
      writeStream= new DataOutputStream(new FileOutputStream(this.info, this.mode));
    }
    writeStream.write(contents.toByteArray());
    writeStream.flush();
    // Closing the stream is what finishes the gzip trailer when gzip is used.
    writeStream.close();

    return contents.size();
  }

  /**
   * A missing file is an error (FileNotFoundException) rather than a no-op.
   */
  public void deleteFile() throws IOException, SecurityException{
    if(this.info.exists()){
      if(!this.info.canWrite()){
        throw new SecurityException(this.info.getAbsolutePath() + " is no Delete Permission");
      }
      this.info.delete();
    }else{
      throw new FileNotFoundException(this.info.getAbsolutePath() + " is not Found");
    }
  }

  public String justBeforeWrite(String aLine){
    return aLine;
  }

  public void close() throws IOException{
    if(this.contents != null){
      this.contents.close();
    }
    this.info = null;
    this.contents = null;
  }

}
