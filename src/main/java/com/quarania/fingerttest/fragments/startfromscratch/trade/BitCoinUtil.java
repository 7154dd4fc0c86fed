/*
 * Maps a time count to a fixed offer of one Stuff item named 10000枚比特币 whose price grows with the
 * count. Each matched branch builds a fresh Stuff, so no two callers ever share an instance.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

import com.quarania.fingerttest.fragments.startfromscratch.Stuff;

public class BitCoinUtil {

    /**
     * Looks the price up by exact match on timeCount. For example, 0 gives 25, 6 gives 1800 and 9
     * gives 7500, while 4 and 5 both give 600 and 10 and 11 both give 9100.
     */
    public Stuff getBitcoinStuff(int timeCount){
        if(timeCount==0){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=25;
            return stuff;
        }else if(timeCount==1){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=100;
            return stuff;
        }else if(timeCount==3){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=300;
            return stuff;
        }else if(timeCount==4){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=600;
            return stuff;
        }else if(timeCount==5){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=600;
            return stuff;
        }else if(timeCount==6){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=1800;
            return stuff;
        }else if(timeCount==7){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=2200;
            return stuff;
        }else if(timeCount==8){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=2900;
            return stuff;
        }else if(timeCount==9){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=7500;
            return stuff;
        }else if(timeCount==10){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=9100;
            return stuff;
        }else if(timeCount==11){
            Stuff stuff = new Stuff("10000枚比特币");
            stuff.price=9100;
            return stuff;
        }
        // Any timeCount not matched above falls through to null, so callers must check the result
        // before reading price.
        return null;
    }
}
