/*
 * Holds calculator state (the mode, a pressed-button flag, a final-operator string and a History)
 * and stores it in the app-private file calculator.data. save writes the format version 2, the
 * mode, the flag and the string, then the History. load reads them back in the same order, so both
 * methods must change together. A failed load is only logged: history keeps its old value, and any
 * fields read before the failure keep their new values.
 */
package com.teltario.calculator;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Persist {
    private Context mContext;
    private boolean mIsPressButton;
    /**
     * This is not set anywhere in this class, so getDeleteMode returns 0.
     */
    private int mDeleteMode;
    private int mCalculatorMode;
    public void setIsPressButton(boolean isPressButton){
        mIsPressButton = isPressButton;
    }
    public boolean getIsPressButton(){
        return mIsPressButton;
    }
    public void setCalculatorMode(int calculatorMode){
        mCalculatorMode = calculatorMode;
    }
    public int getCalculatorMode(){
        return mCalculatorMode;
    }
    public int getDeleteMode(){
        return mDeleteMode;
    }
    /**
     * Must stay non-null, because save passes it to writeUTF.
     */
    private String mCurrentFinalOperator="";
    public String getCurrentFinalOpearString(){        
        return mCurrentFinalOperator;
    }
    public void setCurrentFinalOpearString(String currentFinalOpearString){        
        mCurrentFinalOperator= currentFinalOpearString;
    }
    public Persist(Context context) {
        mContext = context;
    }
    public void load(){
        DataInputStream in = null;
        try{
            FileInputStream   os = mContext.openFileInput("calculator.data");
            InputStream ss = new BufferedInputStream(os,8*1024);
            in = new DataInputStream(ss);
            int version = in.readInt();
            // Files with version 1 or lower skip the three state fields and go straight to
            // History, which also receives the version.
            if(version > 1){
                mCalculatorMode = in.readInt();
                mIsPressButton = in.readBoolean();
                mCurrentFinalOperator = in.readUTF();
            }else if(version>2){

                throw new IOException("data version "+version+"; expected 2");
            }
            Log.i("abbi", "persist load mCalculatorMode="+mCalculatorMode);
            // history is replaced only after every field before it has been read without error.
            history = new History(version, in);
        }catch (FileNotFoundException e) {
            Calculator.log(""+e);
        } catch (IOException e) {
            Calculator.log(""+e);
        }catch (Exception ex) {
            Calculator.log(" Exception"+ex);
            
        } finally {
            // Closed on every path, a failed read included.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Calculator.log(""+e);
                }
            }
        }
    }
    public void save(){
        try{
            OutputStream  os = mContext.openFileOutput("calculator.data",Context.MODE_PRIVATE);
            // The buffer gathers the small writes, and they reach the file when close() flushes
            // it.
            os = new BufferedOutputStream(os,8*1024);
            DataOutputStream out;
            out = new DataOutputStream(os);
            out.writeInt(2);
            out.writeInt(mCalculatorMode);
            out.writeBoolean(mIsPressButton);
            out.writeUTF(mCurrentFinalOperator);
            
            history.write(out);
            Log.i("abbi", "persist save mCalculatorMode="+mCalculatorMode);
            out.close();
            
        }catch(IOException ex){
            Calculator  .log(""+ex);
        }catch(Exception ex){
            
        }
    }
    
    /**
     * Starts empty until load replaces it, and save writes it last.
     */
    public History history = new History();

}
