package com.company.bw_emerson_fallah.Stellar;

import java.util.Scanner;

public class Main {
    // Shows the menu and runs the option typed on each line until the input ends.
    public static void main(String[] args) {
        AccountManager accountManager = new AccountManager();
        accountManager.menu();
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine()) {
            try {
                switch (input.nextLine().trim()) {
                    case "1": accountManager.createAccount(); break;
                    case "2": accountManager.activateAccount(); break;
                    case "3": accountManager.checkAccountBalance(); break;
                    case "4": accountManager.sendTransaction(); break;
                    case "5": accountManager.checkSourceBalance(); break;
                    case "6": accountManager.checkDestinationBalance(); break;
                    // 7, an empty line or an unknown option
                    default: accountManager.menu();
                }
            } catch (Exception e) {
                System.out.println("Something went wrong: " + e.getMessage());
            }
        }
    }
}
